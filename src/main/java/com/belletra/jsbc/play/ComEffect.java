/*
 * Flags for the car's skid-mark and speed-up effects; CarMotionSystem clears both when a buff runs
 * out.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

public class ComEffect extends Component {
    public boolean showSkidMarkEffect;
    public boolean showSpeedUpEffect;

    public ComEffect() {
        super(ComponentType.EFFECT);
    }
}
