/*
 * Where clause split into field, operator and value. The parent also gets the three joined, so id,
 * = and 5 store element "id=5". This toString prints the three parts with type whereStatement
 * instead.
 */
package data.query;

public class WhereStatement extends WhereClause {
    public final String field;
    public final String value;
    public final String modifier;

    public WhereStatement(String field, String modifier, String value) {
        super(field + modifier + value);
        this.field = field;
        this.modifier = modifier;
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"field\":\"").append(this.field).append("\",\"modifier\":\"").append(this.modifier).append("\",\"value\":\"").append(this.value).append("\",\"type\":\"whereStatement\"}");
        return builder.toString();
    }
}
