package fenroRel;

/**
 * Settings for one investigation run. ConfigImpl fills them from an XML file, so any value may
 * stay at its default when the file lacks it.
 */
public interface Config {

	/**
	 * System property with a path to the configuration file. When unset or empty, config1.xml is
	 * looked up on the classpath, then in the working directory.
	 */
	public static final String CONFIG_FILE_PARAMETER = "de.uni_hildesheim.relens.configfile";

	/**
	 * @return the name of the investigation parameter. If the parametername is compound using "-" as a directive to take
	 * 			one or more timeseries before or after the parameter, name it:
	 * 			[takeFirstSubSet | takeLastSubSet | takeFirstContiguousSubSet | takeLastContiguousSubSet]-parameter[-[anzahl zu ignorierender Einträge]]
	 * 			e.g. takeLastSubSet-AVE_PLT-2 analyzes AVE_PLT without the
	 * 			last two entries (dates)
	 */
	String getParameterName();

	/**
	 * if a certain distance measure is prefered: use this parameter. May be null.
	 */
	String getDistanceMeasureName();

	/**
	 *
	 * @return the name of the classification method
	 */
	String getClassificationMethodName();

	/**
	 * preferred test method
	 * @return the name of the preferred test method (e.g. simple hold-out, cross-validation etc.
	 */
	String getTestMethod();
	/**
	 * if a preferred test method is cross-folding.
	 * @return the number of crossfolds that shall be performed
	 */
	int getNumFoldsCrossValidation();

	/**
	 * use LowerBounding in search?
	 * @return true if lower Bounding should be used
	 */
	public boolean useLowerBounding();
}
