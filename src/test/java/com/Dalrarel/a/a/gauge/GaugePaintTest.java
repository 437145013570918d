/*
 * Paints gauge components off screen into a throwaway image and checks what the painting leaves
 * behind. An image panel that draws its picture at natural size must not ask for any repaint while
 * it paints, and it ends up non-opaque. A range gauge given only one label must paint without
 * throwing. Both tests go through paintInto.
 */
package com.Dalrarel.a.a.gauge;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import com.Dalrarel.app.component.ComponentDescriptor;

import org.junit.jupiter.api.Test;

class GaugePaintTest {

    /**
     * The image takes the component's current size, so the caller must size the component first;
     * BufferedImage throws on a zero width or height.
     */
    private static void paintInto(JComponent c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.createGraphics();
        try {
            c.paint(g);
        } finally {
            g.dispose();
        }
    }

    @Test
    void naturalSizeImagePaintAsksNoParentRepaint() {
        ComponentDescriptor d = new ComponentDescriptor(0, 0);
        d.flags = 1;
        ImagePanel panel = new ImagePanel(d);
        panel.setOpaque(true);
        // The 10x10 picture is far smaller than the 100x100 panel, so most of the panel is left
        // uncovered by it.
        panel.image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        JPanel parent = new JPanel(null);
        parent.setSize(100, 100);
        panel.setBounds(0, 0, 100, 100);
        parent.add(panel);

        List<JComponent> asked = new ArrayList<>();
        RepaintManager old = RepaintManager.currentManager(parent);
        // Replacing the current RepaintManager captures every dirty-region request made during the
        // paint, including requests aimed at the parent; the finally puts the old manager back so
        // later tests are not affected.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                asked.add(c);
            }
        });
        try {
            paintInto(panel);
        } finally {
            RepaintManager.setCurrentManager(old);
        }
        assertEquals(List.of(), asked);
        // The uncovered area is painted by Swing from the parent instead.
        assertFalse(panel.isOpaque());
    }

    @Test
    void singleLabelGaugePaints() {
        RangeGauge gauge = new RangeGauge(null);
        gauge.setSize(300, 120);
        // An array of exactly one label is the edge case this test covers.
        gauge.setLabels(new String[] { "ONLY" });
        assertDoesNotThrow(() -> paintInto(gauge));
    }
}
