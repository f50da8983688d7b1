/*
 * Base where clause holding one raw text element, printed as {"element":"...","type":"where"}; the
 * no-argument constructor leaves element null, which prints as null.
 */
package data.query;

public class WhereClause {
    public String element;

    public WhereClause(String data) {
        this.element = data;
    }

    public WhereClause() {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"element\":\"").append(element).append("\",\"type\":\"where\"}");
        return builder.toString();
    }
}
