package db.impl;

import db.core.NameEscaper;
import db.core.ValueConverter;

/**
 * Stores an enum constant as "class name:constant name", so reading it needs no field type.
 */
public class EnumConverter implements ValueConverter<Enum> {
    @Override
    public String toColumnValue(Enum value, NameEscaper nameEscaper) {
        return nameEscaper.escape(value.getDeclaringClass().getName() + ":" + value.name());
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public Enum fromColumnValue(String value) {
        int split = value.lastIndexOf(':');
        try {
            return Enum.valueOf((Class<Enum>) Class.forName(value.substring(0, split)), value.substring(split + 1));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(value, e);
        }
    }

    @Override
    public Class[] getJavaTypes() {
        return new Class[]{Enum.class};
    }
}
