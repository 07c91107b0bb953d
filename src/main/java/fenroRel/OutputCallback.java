package fenroRel;

import java.io.IOException;

import javax.xml.transform.stream.StreamResult;

/**
 * Supplies the target for one parameter's XML output; the parameter name may be used to choose a
 * file name.
 */
public interface OutputCallback {

	/**
	 * has to provide a outpustream that is already connected to a
	 * XMLParser (e.g. Xalan)
	 * @param parametername the parametername to make up a filename
	 * @return the Stream to write to
	 * @throws IOException if file should be written write couldn't be access
	 */
	public abstract StreamResult getStreamResult(String parametername)
	throws IOException;

}
