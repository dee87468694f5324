/*
 * Maps each e to a list of d, which a$1 reads directly for its box payload; close does nothing.
 */
package com.welsaza.streaming;

import java.util.List;
import java.util.Map;

public class a implements c{
    Map<e, List<d>> a;

    @Override
    public void close() {

    }
}
