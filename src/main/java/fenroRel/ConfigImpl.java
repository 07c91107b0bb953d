/*
 * Loads analysis settings from an XML file once, at construction, and serves them through the
 * Config getters. The constructor opens the file, registers one handler per known element name,
 * then SAX-parses the file against a schema loaded from the classpath. Each start tag pushes the
 * handler for its local name, or a NullHandler for unknown names. Character data goes to the
 * handler on top of the stack, which stores the trimmed text in a field, and each end tag pops it.
 * Failures are printed rather than thrown, so any setting not read keeps its default: null text, 0
 * folds, lowerBounding false.
 */
package fenroRel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigImpl implements Config {

	private static final String fileName = "config1.xml";

	private static final String SCHEMA_FILE = "relensConfig.xsd";

	/**
	 * Callbacks one element receives in parse order: elementStart with its attributes, handleCData
	 * for each text chunk, handleEndElement on close.
	 */
	public interface XMLElementAction {
		public void handleEndElement();
		public void elementStart(Attributes attributes);
		public void handleCData(char ch[], int start, int length);
	}

	public class InvestigationParameterHandler implements XMLElementAction {

		@Override
		public void elementStart(Attributes attributes) {
			//do nothing
		}

		@Override
		public void handleCData(char ch[], int start, int length) {
			// The whole buffer is turned into a String and then cut to the slice this call covers,
			// since the parser may hand over a buffer with other content around it.
			String s = new String(ch).substring(start, start + length);
			parameterName = s.trim();
		}

		@Override
		public void handleEndElement() {
			//not needed
		}
	}

	class ClassificationMethodnameHandler implements XMLElementAction {

		@Override
		public void elementStart(Attributes attributes) {}

		@Override
		public void handleCData(char ch[], int start, int length) {
			String s = new String(ch).substring(start, start + length);
			classificationMethodName =s.trim();
		}

		@Override
		public void handleEndElement() {}
	}


	class DistanceMeasureHandler implements XMLElementAction {

		@Override
		public void elementStart(Attributes attributes) {
			// Boolean.parseBoolean gives false for a missing attribute or for any value other than
			// true in any letter case, so lower bounding stays off unless the attribute says true.
			lowerBounding = Boolean.parseBoolean(
					attributes.getValue("lowerBounding")); //setting lower bounding
		}

		@Override
		public void handleCData(char ch[], int start, int length) {
			String s = new String(ch).substring(start, start + length);
			distanceMeasure =s.trim();
		}

		@Override
		public void handleEndElement() {}
	}

	public class NumberOfCrossvalidationHandler implements XMLElementAction {

		@Override
		public void elementStart(Attributes attributes) {
			//nothing
		}

		@Override
		public void handleCData(char ch[], int start, int length) {
			String s = new String(ch).substring(start, start + length).trim();
			// Integer.parseInt rejects empty or non-numeric text with a NumberFormatException; the
			// trim above lets text with surrounding whitespace such as " 10 " parse as 10.
			numberOfCV = Integer.parseInt(s);
		}

		@Override
		public void handleEndElement() {
			//nothing
		}
	}

	public class TestMethodHandler implements XMLElementAction {

		@Override
		public void elementStart(Attributes attributes) {
			//nothing
		}

		@Override
		public void handleCData(char ch[], int start, int length) {
			String s = new String(ch).substring(start, start + length).trim();
			testMethod = s;
		}

		@Override
		public void handleEndElement() {
			//nothing
		}
	}

	/**
	 * Stands in for elements without a registered handler, so every start tag pushes something and
	 * the pop at the matching end tag stays balanced.
	 */
	class NullHandler implements XMLElementAction {

		@Override
		public void handleEndElement() {
			//do nothing
		}

		@Override
		public void elementStart(Attributes attributes) {
			//do nothing
		}

		@Override
		public void handleCData(char ch[], int start, int length) {
			//do nothing
		}
	}

	/**
	 * Handlers of the currently open elements, innermost on top; recreated for each readConfig
	 * call.
	 */
	private Stack<XMLElementAction> readStack;

	private HashMap<String, XMLElementAction> elementHandler = new HashMap<String, XMLElementAction>();

	private String parameterName;

	private String classificationMethodName;

	private String distanceMeasure;

	private boolean lowerBounding = false;

	private int numberOfCV;

	private String testMethod;

	public ConfigImpl() {
		// init has to run before readConfig, otherwise every element maps to a NullHandler and
		// nothing is stored. The stream is closed when the try block ends; an IOException,
		// including a missing file, is only printed.
		try (InputStream is = getConfigStream()) {
			init();
			readConfig(is);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unknown names get a fresh NullHandler rather than null, so nothing null is pushed on the
	 * stack.
	 */
	private XMLElementAction getAction(String localName) {
		XMLElementAction ret = elementHandler.get(localName);
		if (ret == null) {
			ret = new NullHandler();
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see fenroRel.Config#getClassificationMethodName()
	 */
	@Override
	public String getClassificationMethodName() {
		return classificationMethodName;
	}


	/* (non-Javadoc)
	 * @see fenroRel.Config#getDistanceMeasureName()
	 */
	@Override
	public String getDistanceMeasureName() {
		return distanceMeasure;
	}

	/* (non-Javadoc)
	 * @see fenroRel.Config#getNumFoldsCrossValidation()
	 */
	@Override
	public int getNumFoldsCrossValidation() {
		return numberOfCV;
	}

	/* (non-Javadoc)
	 * @see fenroRel.Config#getParameterName()
	 */
	@Override
	public String getParameterName() {
		return parameterName;
	}

	/* (non-Javadoc)
	 * @see fenroRel.Config#getTestMethod()
	 */
	@Override
	public String getTestMethod() {
		return testMethod;
	}

	private void init() {
		elementHandler.put("numberOfCrossvalidation",new NumberOfCrossvalidationHandler());
		elementHandler.put("investigationParameter",new InvestigationParameterHandler());
		elementHandler.put("classificationMethodname",new ClassificationMethodnameHandler());
		elementHandler.put("distanceMeasure", new DistanceMeasureHandler());
		elementHandler.put("testMethod",new TestMethodHandler());

	}


	/**
	 * Lookup order: a non-empty system property naming a file path, then a classpath resource,
	 * then a file of the same name in the working directory. A missing file surfaces as
	 * FileNotFoundException.
	 */
	private InputStream getConfigStream() throws FileNotFoundException {
		String sys = System.getProperty(CONFIG_FILE_PARAMETER);
		InputStream ret = null;
		if (sys != null && !"".equals(sys)) {
			ret = new FileInputStream(new File(sys));
		}
		else {
			ret = ConfigImpl.class.getClassLoader().getResourceAsStream(fileName);
			if (ret==null) {
				ret = new FileInputStream(new File(fileName));
			}
		}
		if (ret == null) throw new RuntimeException(
			"No configuration file found for " + getClass()
			+ ". Please set a valid configurationFile using the system property " +
			CONFIG_FILE_PARAMETER);
		return ret;
	}

	private void readConfig(InputStream indexInputStream) throws IOException {
		readStack = new Stack<XMLElementAction>();

		Source schemaSource =
			new StreamSource(ConfigImpl.class.getClassLoader().getResourceAsStream(SCHEMA_FILE));

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

		try {
			// If the schema cannot be compiled, the exception is printed and parsing continues
			// without validation.
			Schema indexSchema = schemaFactory.newSchema(schemaSource);
			saxParserFactory.setSchema(indexSchema);
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		// Namespace awareness makes the parser pass the element's local name to startElement,
		// which getAction uses as its lookup key.
		saxParserFactory.setNamespaceAware(true);
		try {
			// the configuration file must not pull in external entities
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			e.printStackTrace();
		}
		SAXParser parser = null;
		try {
			parser = saxParserFactory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		if (parser == null) {
			return;
		}
		else {
			MyHandler defaultHandler = new MyHandler();
			try {
				// A SAXException, for example from malformed XML, stops the parse; values stored
				// before that point remain set.
				parser.parse(indexInputStream, defaultHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Inherits DefaultHandler's error callback, which ignores recoverable errors, so schema
	 * violations reported that way do not stop parsing.
	 */
	private class MyHandler extends DefaultHandler {
		@Override
		public void characters (char ch[], int start, int length) throws SAXException {
			super.characters(ch, start, length);
			XMLElementAction eh = readStack.peek();
			if (eh==null) return;
			eh.handleCData(ch, start, length);
		}

		@Override
		public void endElement (String uri, String localName, String name) throws SAXException {
			// Pops the handler pushed by the matching startElement; the strict nesting of SAX
			// events keeps pushes and pops paired.
			XMLElementAction ac = readStack.pop();
			ac.handleEndElement();
		}

		@Override
		public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
			XMLElementAction ac = getAction(localName);
			ac.elementStart(attributes);
			readStack.push(ac);
		}
	}

	public boolean isLowerBounding() {
		return lowerBounding;
	}

	/* (non-Javadoc)
	 * @see fenroRel.Config#useLowerBounding()
	 */
	@Override
	public boolean useLowerBounding() {
		return isLowerBounding();
	}
}
