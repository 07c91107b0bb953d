package meldetro;

/**
 * Configuratable DataParser are able to be passed a Configuration-Object
 * if wanted to control and pass additional information to the parser such as the Identifier of the Fälle 
 * information or other stuff 
 */
public interface ConfiguratableDataParser extends DataParser, Configuratable {

}
