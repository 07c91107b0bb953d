package meldetro;

/**
 * This class represents the CollectiveInference.
 * 
 * that means the relations (like a-causality) will be infered (by the classifier
 */
public interface CollectiveInference {

	public void newOperation();

}
