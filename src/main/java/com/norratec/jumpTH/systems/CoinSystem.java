/*
 * Pulls coins toward the player. Once the player has a magnet and a coin is within a radius tied
 * to the world height, the coin is marked to follow. From then on it is steered straight at the
 * player each frame at a fixed speed. setGirl must be given an entity with GirlComponent and
 * PhysicComponent before the first update, because every coin reads both.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.Vector2;
import com.norratec.jumpTH.components.CoinComponent;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.utils.Constants;

public class CoinSystem extends IteratingSystem {
    private Entity girl = null;
    /**
     * Fraction of UNIT_HEIGHT used as the magnet radius.
     */
    private float magnetDistance = 0.35f;
    private float speed = 3.5f;
    private ComponentMapper<GirlComponent> gm;
    private ComponentMapper<CoinComponent> cm;
    private ComponentMapper<PhysicComponent> pm;
    private Vector2 velocity;
    private Vector2 girlPosition;
    private Vector2 coinPosition;

    public CoinSystem() {
        super(Family.all(CoinComponent.class).get());
        gm = ComponentMapper.getFor(GirlComponent.class);
        cm = ComponentMapper.getFor(CoinComponent.class);
        pm = ComponentMapper.getFor(PhysicComponent.class);
        velocity = new Vector2();
        girlPosition = new Vector2();
        coinPosition = new Vector2();
    }

    public void setGirl(Entity girl) {
        this.girl = girl;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        CoinComponent coinComponent = cm.get(entity);
        GirlComponent girlComponent = gm.get(girl);
        final PhysicComponent girlPhysicComponent = pm.get(girl);
        final PhysicComponent coinPhysicComponent = pm.get(entity);
        girlPosition = girlPhysicComponent.body.getPosition();
        coinPosition = coinPhysicComponent.body.getPosition();
        // moveToPlayer is set true here and never cleared in this class, so a captured coin keeps
        // chasing after the magnet ends.
        if (girlComponent.hasMagnet && girlPosition.dst(coinPosition) <= Constants.UNIT_HEIGHT * magnetDistance) {
            coinComponent.moveToPlayer = true;
        }

        if (coinComponent.moveToPlayer) {
            // Direction is normalised and then scaled; e.g. the player 2 units to the left gives
            // (-1, 0) times 3.5, so (-3.5, 0).
            velocity.set(girlPosition).sub(coinPosition).nor().scl(speed);
            coinPhysicComponent.body.setLinearVelocity(velocity);
        }
    }
}
