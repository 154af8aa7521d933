// Stand-in for the UPnP stack's UnsignedIntegerFourBytes: the UPnP ui4 value.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerFourBytes extends UnsignedVariableInteger {

    public UnsignedIntegerFourBytes(long value) {
        super(value);
    }

    public UnsignedIntegerFourBytes(String s) {
        super(s);
    }

    @Override
    protected long getMaxValue() {
        return 0xFFFFFFFFL;
    }
}
