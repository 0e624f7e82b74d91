// Stand-in for cling's UnsignedIntegerTwoBytes (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerTwoBytes {
    private final org.jupnp.model.types.UnsignedIntegerTwoBytes value;

    public UnsignedIntegerTwoBytes(long value) {
        this.value = new org.jupnp.model.types.UnsignedIntegerTwoBytes(value);
    }

    public Long getValue() {
        return value.getValue();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
