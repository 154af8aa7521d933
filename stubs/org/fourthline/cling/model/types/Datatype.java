// Stand-in for the UPnP stack's Datatype: the UPnP state variable types and their string forms.
package org.fourthline.cling.model.types;

public interface Datatype<V> {

    Class<V> getValueType();

    V valueOf(String s) throws InvalidValueException;

    String getString(V value) throws InvalidValueException;

    /**
     * A value of this type as it is, or another Java value (a string, a number) read as this type.
     */
    V convert(Object value) throws InvalidValueException;

    enum Builtin {
        BOOLEAN("boolean", new Simple<Boolean>(Boolean.class) {
            @Override
            Boolean parse(String s) {
                String v = s.trim().toLowerCase();
                if (v.equals("1") || v.equals("true") || v.equals("yes")) return Boolean.TRUE;
                if (v.equals("0") || v.equals("false") || v.equals("no")) return Boolean.FALSE;
                throw new InvalidValueException("Not a boolean: " + s);
            }

            @Override
            public String getString(Boolean value) {
                return value == null ? "" : (value ? "1" : "0");
            }
        }),
        STRING("string", new Simple<String>(String.class) {
            @Override
            String parse(String s) {
                return s;
            }
        }),
        UI2("ui2", new Simple<UnsignedIntegerTwoBytes>(UnsignedIntegerTwoBytes.class) {
            @Override
            UnsignedIntegerTwoBytes parse(String s) {
                return new UnsignedIntegerTwoBytes(s);
            }
        }),
        UI4("ui4", new Simple<UnsignedIntegerFourBytes>(UnsignedIntegerFourBytes.class) {
            @Override
            UnsignedIntegerFourBytes parse(String s) {
                return new UnsignedIntegerFourBytes(s);
            }
        }),
        I4("i4", new Simple<Integer>(Integer.class) {
            @Override
            Integer parse(String s) {
                return Integer.valueOf(s.trim());
            }
        });

        private final String descriptorName;
        private final Datatype datatype;

        Builtin(String descriptorName, Datatype datatype) {
            this.descriptorName = descriptorName;
            this.datatype = datatype;
        }

        public String getDescriptorName() {
            return descriptorName;
        }

        @SuppressWarnings("unchecked")
        public <V> Datatype<V> getDatatype() {
            return datatype;
        }

        /**
         * Only five types exist here, so names Cling knows, such as "ui1", "r8" or "dateTime",
         * give null.
         */
        public static Builtin getByDescriptorName(String name) {
            for (Builtin builtin : values()) {
                if (builtin.descriptorName.equals(name)) return builtin;
            }
            return null;
        }

        /**
         * The type a Java value maps to: enums and other types written by their toString() are
         * strings.
         */
        public static Builtin getByJavaType(Class<?> type) {
            if (type == boolean.class || type == Boolean.class) return BOOLEAN;
            if (type == int.class || type == Integer.class) return I4;
            if (type == UnsignedIntegerTwoBytes.class) return UI2;
            if (type == UnsignedIntegerFourBytes.class) return UI4;
            return STRING;
        }
    }

    abstract class Simple<V> implements Datatype<V> {
        private final Class<V> valueType;

        Simple(Class<V> valueType) {
            this.valueType = valueType;
        }

        abstract V parse(String s);

        @Override
        public Class<V> getValueType() {
            return valueType;
        }

        @Override
        public V valueOf(String s) {
            if (s == null || (s.isEmpty() && valueType != String.class)) return null;
            try {
                return parse(s);
            } catch (InvalidValueException ex) {
                throw ex;
            } catch (RuntimeException ex) {
                throw new InvalidValueException("Invalid " + valueType.getSimpleName() + " value: " + s, ex);
            }
        }

        @Override
        public String getString(V value) {
            return value == null ? "" : value.toString();
        }

        @Override
        public V convert(Object value) {
            if (value == null || valueType.isInstance(value)) return valueType.cast(value);
            return valueOf(value.toString());
        }
    }
}
