/*
 * Supplies output targets that all write into the piped output stream given at construction. Each
 * call wraps that same stream in a new StreamResult, so the parameter name does not select a
 * separate destination.
 */
package fenroRel;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.xml.transform.stream.StreamResult;

import relational.preprocessing.XMLFilter;

final class MyOutputCallback implements OutputCallback {

	private PipedInputStream pis;
	private PipedOutputStream pos;

	MyOutputCallback(PipedInputStream pis, PipedOutputStream pos, XMLFilter xmlFilter) {
		this.pis = pis;
		this.pos = pos;
	}

	/* (non-Javadoc)
	 * @see fenroRel.OutputCallback#getStreamResult(java.lang.String)
	 */
    @Override
	public StreamResult getStreamResult(String parametername) throws IOException {

		return new StreamResult(pos);
	}
}
