package meldetro;

/**
 * This classifier builds on and uses a set of classifier to combine and fuse 
 * the data, to get better results
 */
public interface EnsembleClassifier {

}
