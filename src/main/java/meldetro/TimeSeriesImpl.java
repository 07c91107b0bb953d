package meldetro;

import dataimport.converter.Converter;

import java.util.Set;
import java.util.Vector;

/**
 * This class represents a Channel of the ADS, ECG, or
 * Electroencephalogrmm Records of the EEG Dataset and
 * so forth!
 */
public class TimeSeriesImpl implements TimeSeries, AdditionalExplainable {
	private Vector<Object> values;
	private boolean stillMissingValues = false;
	private Converter<Double> converterToUse;

	private AdditionalExplainable adapter;
	
	public TimeSeriesImpl(Converter<Double> toUse) {
		this.values = new Vector<Object>();
		this.adapter = new AdditionalExplainableAdapter();
		this.converterToUse = toUse;
	}

	@Override
	public void addValue(Object val) {
		// The converted value is stored even when unparsable; the flag makes the next read or
		// smoothing interpolate first.
		this.values.add(this.converterToUse.convert(val));
		if (this.converterToUse.lastWasUnparsable())
			this.stillMissingValues = true;
		this.meanDirty = true;
		this.sigmaDirty = true;
	}
	
	private Float mean = null;
	private Float sigma = null;
	private boolean meanDirty = true;
	private boolean sigmaDirty = true;
	/**
	 * Nulls are skipped, so [1, null, 3] gives 2.0; the result is null when no value is non-null.
	 */
	private Float calculateMean() {
		double sum = 0;
		int count = 0;
		for (Object o : values) {

			Double xi = (Double) o;

			if (xi != null) {
				sum += xi.doubleValue();
				count += 1;
			}
		}

		if (count == 0)
			return null;
		
		return new Float(sum / count);
	}
	
	/**
	 * The cached value is reused until adding, interpolation, or the smoothing, PAA or normalize
	 * steps mark it dirty.
	 */
	public Float getMean(){
		if (meanDirty){
			mean = this.calculateMean();
			meanDirty = false;
		}
		return mean;
	}

	public Float getStandardDeviation(){
		if (sigmaDirty){
			sigma = this.calculateSigma();
			sigmaDirty = false;
		}
		return sigma;
	}
	
	/**
	 * Sample standard deviation, dividing by n-1: [1, 3] has mean 2 and squared errors 1+1, giving
	 * sqrt(2/1) ≈ 1.414. Null with fewer than two non-null values.
	 */
	private Float calculateSigma() {
		Float mean = this.getMean();
		float sum = 0;
		float count = 0;
		
		for (Object o : values) {
			Double xi = (Double) o;
			
			if (xi != null) {
				// mean is null only when no value is non-null, and then this line is never
				// reached.
				float squaredError = (float) Math.pow(xi.doubleValue()
						- mean.floatValue(), 2);

				sum += squaredError;
				count += 1;
			}
				
		}

		if (count <= 1)
			return null;

		// calculate average sum thats squared error
		// and then sqrt the erg
		return new Float(Math.sqrt(sum / (count - 1)));
	}
	
	/**
	 * a simple exponential smoothing of the
	 * potential noise within the data (small Peaks);
	 * if values are still missing, they are only interpolated
	 */
	public void smoothNoise(float alpha) {
		// alpha must lie strictly between 0 and 1; otherwise only a message is printed and the
		// values stay unchanged.
		if (alpha >= 1 || alpha <= 0 ) {
			System.out.println("Illegal smoothing factor: " + alpha);
		} else {
			
			// With gaps present, only interpolation runs and the method returns without smoothing;
			// an interpolation failure is swallowed.
			if (this.stillMissingValues) {
				try {
					this.interpolateMissingValues();
					return;
				} catch (Exception e) {
					return;
				}
			}
			
			Vector<Object> tempList = new Vector<Object>();
			
			// remaining value needs to be the original onw
			// since the first value cant be smoothed any further
			tempList.add(this.values.get(0));
			// s0 = x0 and si = alpha*xi + (1-alpha)*s(i-1); alpha 0.5 on [2, 4, 6] gives [2, 3,
			// 4.5].
			for(int i = 1; i < this.values.size(); i++){
				
				Double oldValue = (Double) this.values.get(i);
				Double smoothedPredecessor = (Double) tempList.get(tempList.size()-1);
				
				Double smoothedValue = (alpha * oldValue)  + ( (1 - alpha) * smoothedPredecessor);
				
				tempList.add(smoothedValue);
			}

			this.values = tempList;
			this.meanDirty = true;
			this.sigmaDirty = true;
		}
	}
	
	/**
	 * Piecewise aggregate approximation that keeps the length: each block of length values becomes
	 * its mean, repeated, so length 2 on [1, 3, 5, 7] gives [2, 2, 6, 6]. length must be positive
	 * and divide the size, since every index up to i+length-1 is read.
	 */
	public void transformToPAA(int length){
		
		Vector<Object> tempList = new Vector<Object>();
		
		for (int i = 0; i < this.values.size(); i += length){
		
			double sum = 0;
			
			for (int j = i; j < (i + length); j++){
				Object o = this.values.get(j); 
				
				// Nulls add nothing to the sum, but the divisor stays length.
				if (o != null)
				sum += ((Double)this.values.get(j));
			}
			
			sum = (sum / length);
			
			for (int j = i; j < (i + length); j++){
				tempList.add(sum);
			}
		}
		this.values = tempList;
		this.meanDirty = true;
		this.sigmaDirty = true;
	}
	
	/**
	 * this method is used to normalize the Values of a channel to perform 
	 * a more meaningful and robust classification.
	 */
	public void normalizeValues(){
		Float mean = this.getMean();
		Float deviation = this.getStandardDeviation();
		
		// Nothing changes with fewer than two non-null values.
		if (mean == null || deviation == null)
			return;

		Vector<Object> neu = new Vector<Object>();
		// z-score (x - mean) / sigma, so [1, 3] gives about -0.707 and 0.707; a zero sigma only
		// centres the values.
		for(int i = 0; i < values.size(); i++){
			Object o = values.get(i);
			// Null entries are dropped, so the series can get shorter.
			if (o != null){
				Double oldValue = (Double) o;
				Double normValue;
				if (oldValue == null)
					normValue = null;
				else if (deviation.floatValue() != 0)
					normValue = new Double((oldValue.doubleValue() - mean.floatValue()) / deviation.floatValue());
				else
					normValue = new Double( oldValue.doubleValue() - mean.floatValue());

				neu.add(normValue);
			}
		}
		
		// set flags
		this.values = neu;
		this.meanDirty = true;
		this.sigmaDirty = true;
	}
	
	@Override
	public Double[] getTimeSeriesValues() {
		
		// Sized before interpolation, which keeps the count unchanged.
		Double[] ret = new Double[this.values.size()];
		
		if (stillMissingValues) {
			try {
				this.interpolateMissingValues();
			} catch (Exception e) {
				// If interpolation fails, a zero-filled array of the same length is returned.
				for (int i = 0; i < ret.length; i++)
					ret[i] = 0d;
				return ret;
			}
		}

		// cast to double ready
		try {
			// An element that is not a Double makes toArray throw ArrayStoreException, and null is
			// returned.
			return this.values.toArray(ret);
		} catch (Exception e) {
			return null;
		}

	}
	
	/**
	 * This method interpolates missing Pieces of information in
	 * this session.
	 */
	private void interpolateMissingValues() throws Exception {
		// Gaps are filled from the original values, so interpolated points never feed later gaps.
		Vector<Object> tempList = new Vector<Object>();
		try{
		for (int i = 0; i < this.values.size(); i++){
			Double oldValue = (Double) this.values.get(i);
			Double interpolValue = oldValue;
			
			if (oldValue == null){		
				
				// look in downstream for the next two 
				// neighbours, which are non null
				// same goes for the upstream as well
				int rightIdx = i + 1;
				Double firstLeftN = null;
				Double secondLeftN = null;
				Double firstRightN = null;
				Double secondRightN = null;
				
				int firstLeftPos = -1;
				int secondLeftPos = -1;
				int firstRightPos = -1;
				int secondRightPos = -1;
				
				// Collects up to two non-null neighbours on each side of the gap.
				for(int leftIdx = i - 1; leftIdx >= 0 && (firstLeftN == null || secondLeftN == null) ; leftIdx--){
					Double f = (Double) this.values.get(leftIdx);
					if (f != null ){
						if (firstLeftN == null){
							firstLeftN = f;
							firstLeftPos = leftIdx;
						}else{
							secondLeftN = f;
							secondLeftPos = leftIdx;
						}
					}
				}
				for (; rightIdx < this.values.size() && (firstRightN == null || secondRightN == null); rightIdx++){
					Double f = (Double) this.values.get(rightIdx);
					if (f != null){
						if (firstRightN == null){
							firstRightN = f;
							firstRightPos = rightIdx;
						}else{
							secondRightN = f;
							secondRightPos = rightIdx;
						}
					}
				}
				
				Double neighbourOne, neighbourTwo;
				int neighbourOnePos, neighbourTwoPos;
				
				// With no value on one side, the two nearest on the other side extend the line, so
				// [null, 2, 4] fills 0.
				if (firstLeftN == null && secondLeftN == null){
					neighbourOne = firstRightN;
					neighbourOnePos = firstRightPos;
					neighbourTwo = secondRightN;
					neighbourTwoPos = secondRightPos;
				}
				else if
				   (firstRightN == null && secondRightN == null){
					neighbourOne = firstLeftN;
					neighbourOnePos = firstLeftPos;
					neighbourTwo = secondLeftN;
					neighbourTwoPos = secondLeftPos;
				}
				else{
					// at this point we have to have somehow
					// the 4 values and can use both
					if (firstLeftN != null){
						neighbourOne = firstLeftN;
						neighbourOnePos = firstLeftPos;
					}else{
						neighbourOne = secondLeftN;
						neighbourOnePos = secondLeftPos;
					}
					
					if (firstRightN != null){
						neighbourTwo = firstRightN;
						neighbourTwoPos = firstRightPos;
					}else{
						neighbourTwo = secondRightN;
						neighbourTwoPos = secondRightPos;
					}
				}
					
				// Apply interpolation equation
				// only if both neighbours are first something more then
				// a reflective mirror
				if (neighbourOne == null && neighbourTwo == null){
						// Raised when the series has no non-null value at all.
						throw new Exception("Channel contains less then two usable data points.");
				} else{
					// Straight line through the two neighbours: [1, null, 5] gives slope
					// (5-1)/(2-0) = 2 and fills 1 + 2*1 = 3.
					double fortgang = neighbourTwoPos - neighbourOnePos;
					double erhebung = neighbourTwo - neighbourOne;
					
					double steigung = erhebung / fortgang;
					
					interpolValue = neighbourOne + steigung * (i - neighbourOnePos);
				}
			}

			tempList.add(interpolValue);
		}
		
		// Cleared only after every gap has been filled.
		this.stillMissingValues = false;
		}catch (ClassCastException e){
			e.printStackTrace();
		}
		
		this.values = tempList;
		this.meanDirty = true;
		this.sigmaDirty = true;

	}

	
	@Override
	public void addAdditionalInformation(String lookupName, String information) {
		this.adapter.addAdditionalInformation(lookupName, information);
	}

	@Override
	public String getAdditionalInformation(String lookup) {
		return this.adapter.getAdditionalInformation(lookup);
	}

	@Override
	public Set<String> getLookupNamesForSpecificInformation() {
		return this.adapter.getLookupNamesForSpecificInformation();
	}
}
