package meldetro;

/**
 * an cacha on the classifier level of the pipeline
 * 
 */
public interface RelationalClassifier {

}
