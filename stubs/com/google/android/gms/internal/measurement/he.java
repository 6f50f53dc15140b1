// Stand-in for the measurement library's named value: keeps the name and the value given with it.
package com.google.android.gms.internal.measurement;

public class he {
    private final String name;
    private final Object value;

    public he(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
