/*
 * GoldCollisionSystem adds each gold's value here, capped at the prize limit.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.entity.Component;

/**
 * The gold the car has collected in this race.
 */
public class ComPrize extends Component {
    public long prize;

    public ComPrize() {
        super(ComponentType.PRIZE);
    }
}
