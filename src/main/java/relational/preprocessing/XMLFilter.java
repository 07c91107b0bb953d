package relational.preprocessing;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream through which a caller of Start reads the exported XML DataSet.
 */
public class XMLFilter extends FilterInputStream {

	public XMLFilter(InputStream in) {
		super(in);
	}
}
