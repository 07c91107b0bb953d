/*
 * A MultivariateTimeSeries whose identifier is the patid string, given at construction and
 * replaceable through setIdentifier.
 */
package meldetro;

public class Patient extends MultivariateTimeSeries {

	private String patid;
	public Patient(String patid){
		this.patid = patid;
	}
	@Override
	public void setIdentifier(String identifyer) {
		this.patid = identifyer;
	}

	@Override
	public String getIdentifier() {
		return this.patid;
	}

}
