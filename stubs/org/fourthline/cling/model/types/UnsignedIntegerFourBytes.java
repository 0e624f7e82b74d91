// Stand-in for cling's UnsignedIntegerFourBytes (cling is not served): it hands the work on to org.jupnp.
package org.fourthline.cling.model.types;

public final class UnsignedIntegerFourBytes {
    private final org.jupnp.model.types.UnsignedIntegerFourBytes value;

    public UnsignedIntegerFourBytes(long value) {
        this.value = new org.jupnp.model.types.UnsignedIntegerFourBytes(value);
    }

    public Long getValue() {
        return value.getValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedIntegerFourBytes && value.equals(((UnsignedIntegerFourBytes) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
