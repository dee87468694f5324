package com.welsaza.streaming;

import com.coremedia.iso.boxes.Box;

import java.util.List;

/**
 * The single-track writer's samples: a(type) is the box that holds all of them, in order, after
 * an 8-byte header (size, type), e.g. {@code new b(samples).a("mdat").getBox(channel)}.
 */
public class b {
    List<d> a;

    public b(List<d> samples) {
        a = samples;
    }

    public Box a(String type) {
        return new b$1(this, type);
    }
}
