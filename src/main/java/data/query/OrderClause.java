/*
 * Holds one sort field and direction and prints them as a JSON-like object with values inserted
 * unescaped, e.g. age and desc give {"field":"age","order":"desc"}.
 */
package data.query;

public class OrderClause {
    public String field;
    public String order;

    public OrderClause(String field, String order) {
        this.field = field;
        this.order = order;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("{");
        builder.append("\"field\":\"")
                .append(field)
                .append("\",\"order\":\"")
                .append(order)
                .append("\"}");
        return builder.toString();
    }
}
