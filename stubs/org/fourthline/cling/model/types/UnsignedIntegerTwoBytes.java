// Stand-in for the UPnP stack's UnsignedIntegerTwoBytes: the UPnP ui2 value.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerTwoBytes extends UnsignedVariableInteger {

    public UnsignedIntegerTwoBytes(long value) {
        super(value);
    }

    public UnsignedIntegerTwoBytes(String s) {
        super(s);
    }

    @Override
    protected long getMaxValue() {
        return 0xFFFFL;
    }
}
