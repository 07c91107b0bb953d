package fenroRel;

/**
 * Settings of ConfigImpl plus the neighbour count and the similarity normalisation that
 * Start takes over for the export.
 */
public class ExtendedConfig extends ConfigImpl {

	public int HOW_MANY_NEIGHBORS = 5;

	public boolean normalizeValues = false;
}
