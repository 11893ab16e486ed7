/*
 * Runs once per frame over every platform entity (platform, physics, state and sprite components).
 * Moving platforms get the sign of their horizontal velocity forced inward when the body centre
 * comes within half a sprite width of either world edge, and their sprite is re-centred on the
 * body. Other code calls pulverize to randomly put a platform into the pulverizing state. Once
 * that state's time reaches PULVERIZE_TIME, processEntity removes the entity and destroys its
 * Box2D body.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.PlattformComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.utils.Constants;

public class PlatformSystem extends IteratingSystem {

	/**
	 * Used both as the iteration filter and in pulverize, where it turns away entities lacking any
	 * of the four components.
	 */
	private static final Family family = Family.all(PlattformComponent.class,
			PhysicComponent.class, StateComponent.class, SpriteComponent.class)
			.get();

	private GirlComponent girlComponent;
	private Entity girlEntity;

	private Engine engine;
	private World world;

	private ComponentMapper<PhysicComponent> physicMapper;
	private ComponentMapper<PlattformComponent> plattformMapper;
	private ComponentMapper<StateComponent> stateMapper;
	private ComponentMapper<SpriteComponent> spriteMapper;
	private ComponentMapper<GirlComponent> girlMapper;

	public PlatformSystem(Engine engine, World world) {
		super(family);

		this.engine = engine;
		this.world = world;

		physicMapper = ComponentMapper.getFor(PhysicComponent.class);
		plattformMapper = ComponentMapper.getFor(PlattformComponent.class);
		stateMapper = ComponentMapper.getFor(StateComponent.class);
		spriteMapper = ComponentMapper.getFor(SpriteComponent.class);
		girlMapper = ComponentMapper.getFor(GirlComponent.class);

	}

	/**
	 * Caches the girl's GirlComponent through the mapper; if the entity carries none,
	 * girlComponent becomes null.
	 */
	public void setGirlEntity(Entity girl) {
		this.girlEntity = girl;
		girlComponent = girlMapper.get(girlEntity);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		PlattformComponent plattform = plattformMapper.get(entity);
		StateComponent state = stateMapper.get(entity);
		PhysicComponent physicComponent = physicMapper.get(entity);
		if (plattform.type == PlattformComponent.TYPE_MOVING) {
			SpriteComponent spriteComponent = spriteMapper.get(entity);
			// moving platforms bounce off the left and right world edges
			if (physicComponent.body.getPosition().x < spriteComponent.sprite
					.getWidth() / 2) {
				// Turns horizontal travel inward and always zeroes vertical velocity. The allowed
				// centre range is width/2 to 5.4 - width/2.
				physicComponent.body.setLinearVelocity(
						Math.abs(physicComponent.body.getLinearVelocity().x), 0);
			}
			// Mirrors the left-edge check. Taking the absolute value before negating means a
			// platform already heading left keeps its speed and only the direction is forced.
			if (physicComponent.body.getPosition().x > Constants.UNIT_WIDTH
					- spriteComponent.sprite.getWidth() / 2) {
				physicComponent.body.setLinearVelocity(
						-Math.abs(physicComponent.body.getLinearVelocity().x), 0);
			}
			// Sprite positions are bottom-left corners, so half the width and height are
			// subtracted to centre the image on the body; only moving platforms are re-synced
			// here.
			spriteComponent.sprite.setPosition(
					physicComponent.body.getPosition().x
							- spriteComponent.sprite.getWidth() / 2,
					physicComponent.body.getPosition().y
							- spriteComponent.sprite.getHeight() / 2);
		}

		// A breaking platform stays until its state timer reaches PULVERIZE_TIME, then it is
		// removed in that same frame.
		if (state.get() == PlattformComponent.STATE_PULVERIZING) {
			if (state.time >= PlattformComponent.PULVERIZE_TIME) {
				removeEntity(entity, physicComponent.body);
			}

		}

	}

	/**
	 * Components are stripped and the entity leaves the engine before its Body is destroyed. The
	 * caller passes the body in because the PhysicComponent can no longer be reached through the
	 * entity after removeAll.
	 */
	private void removeEntity(Entity entity, Body body) {
		entity.removeAll();
		engine.removeEntity(entity);
		world.destroyBody(body);
	}

	public boolean pulverize(Entity entity) {
		boolean pulverize = false;
		if (family.matches(entity)) {
			PhysicComponent physicComponent = physicMapper.get(entity);
			StateComponent stateComponent = stateMapper.get(entity);
			// MathUtils.random() yields a float in [0, 1), so with a percent of 0.25 about one
			// call in four succeeds. On success the body is stopped so a moving platform breaks in
			// place, and true is returned; otherwise nothing changes.
			if (MathUtils.random() <= Constants.PLATFORM_PULVERIZE_PERCENT) {
				stateComponent.set(PlattformComponent.STATE_PULVERIZING);
				physicComponent.body.setLinearVelocity(0, 0f);
				pulverize = true;
			}

		}
		return pulverize;
	}

}
