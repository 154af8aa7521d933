// Stand-in for the UPnP stack's UnsignedVariableInteger: an unsigned integer of a fixed byte width.
package org.fourthline.cling.model.types;

public abstract class UnsignedVariableInteger {

    protected final long value;

    protected UnsignedVariableInteger(long value) {
        if (value < 0 || value > getMaxValue()) {
            throw new NumberFormatException("Value " + value + " out of range for " + getClass().getSimpleName());
        }
        this.value = value;
    }

    protected UnsignedVariableInteger(String s) {
        // A leading minus sign is read as 0, as some devices send "-1" for "unknown".
        this(s.trim().startsWith("-") ? 0 : Long.parseLong(s.trim()));
    }

    protected abstract long getMaxValue();

    public Long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((UnsignedVariableInteger) o).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
