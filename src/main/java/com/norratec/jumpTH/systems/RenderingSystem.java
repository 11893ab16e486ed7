/*
 * Draws every entity with a SpriteComponent each frame in one SpriteBatch pass. The comparator
 * orders them so larger zPostion is drawn first and ends up underneath. After an entity's own
 * sprite, a girl in the fly state gets the shared bubble sprite, a grey cloud with active thunder
 * gets its thunder sprite, and an inactive bullet gets its own bubble on top. addedToEngine must
 * run before update, since it supplies the entity list.
 */
package com.norratec.jumpTH.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.components.BulletComponent;
import com.norratec.jumpTH.components.CloudComponent;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.SpriteComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.utils.Assets;
import com.norratec.jumpTH.utils.Constants;

import java.util.Comparator;

public class RenderingSystem extends EntitySystem {

	private CloudComponent cloudComponent;

	private ImmutableArray<Entity> entities;
	private Array<Entity> renderQueue = new Array<Entity>();

	private Family cloudFamily = Family.all(CloudComponent.class).get();
	private Family girlFamily = Family.all(GirlComponent.class).get();
	private Family bulletFamily = Family.all(BulletComponent.class).get();

	private ComponentMapper<CloudComponent> cm = ComponentMapper
			.getFor(CloudComponent.class);
	private ComponentMapper<SpriteComponent> sm = ComponentMapper
			.getFor(SpriteComponent.class);
	private ComponentMapper<StateComponent> stateM = ComponentMapper
			.getFor(StateComponent.class);
	private ComponentMapper<BulletComponent> bm = ComponentMapper
			.getFor(BulletComponent.class);

	private SpriteBatch spriteBatch;
	private OrthographicCamera camera;

	private Sprite bubble;

	private Comparator<Entity> comparator;

	public RenderingSystem(SpriteBatch spriteBatch, OrthographicCamera camera) {
		this.spriteBatch = spriteBatch;
		this.camera = camera;
		// Assets.instance.createAssets must have run before construction. Both sides of the bubble
		// are multiplied by Constants.PTM, so its proportions match the region.
		bubble = new Sprite(Assets.instance.assetRegions.bubble);
		bubble.setSize(bubble.getWidth() * Constants.PTM,
				bubble.getHeight() * Constants.PTM);
		comparator = new Comparator<Entity>() {

			@Override
			public int compare(Entity a, Entity b) {
				// Sorts descending by zPostion. signum keeps small gaps from truncating to zero: a
				// difference of 0.4 gives 1, where (int) 0.4 would be 0 and leave the pair
				// unordered.
				return (int) Math.signum(sm.get(b).zPostion
						- sm.get(a).zPostion);
			}
		};
	}

	@Override
	public void addedToEngine(Engine engine) {
		entities = engine.getEntitiesFor(Family.all(SpriteComponent.class)
				.get());

	}

	@Override
	public void update(float deltaTime) {
		// The camera is updated first so camera.combined, passed to the batch below, reflects its
		// current position.
		camera.update();

		// ImmutableArray cannot be sorted, so the engine's view is copied into renderQueue every
		// frame before sorting.
		renderQueue.clear();
		for (int i = 0; i < entities.size(); ++i) {
			renderQueue.add(entities.get(i));
		}
		renderQueue.sort(comparator);
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		for (int i = 0; i < renderQueue.size; ++i) {
			Entity e = renderQueue.get(i);
			SpriteComponent s = sm.get(e);
			s.sprite.draw(spriteBatch);
			// The checks are exclusive, so an entity matching the girl family is never also tested
			// as a cloud or bullet.
			if (girlFamily.matches(e)) {
				StateComponent state = stateM.get(e);
				if (state.get() == GirlComponent.STATE_FLY) {
					// Centres the bubble horizontally on the girl and drops it 0.03 below the
					// bottom edge of her sprite.
					bubble.setPosition(
							s.sprite.getX() - bubble.getWidth() / 2f
									+ s.sprite.getWidth() / 2,
							s.sprite.getY() - .03f);
					bubble.draw(spriteBatch);
				}
			} else if (cloudFamily.matches(e)) {
				cloudComponent = cm.get(e);
				if (cloudComponent.gray && cloudComponent.activeThunder) {
					cloudComponent.thunder.draw(spriteBatch);
				}
			} else if (bulletFamily.matches(e)) {
				BulletComponent bullet = bm.get(e);
				if (!bullet.active) {
					// Centres the bullet's bubble on the bullet sprite in both axes.
					bullet.bubble
							.setPosition(
									s.sprite.getX() - bullet.bubble.getWidth()
											/ 2 + s.sprite.getWidth() / 2,
									s.sprite.getY()
											- bullet.bubble.getHeight() / 2
											+ s.sprite.getHeight() / 2);
					bullet.bubble.draw(spriteBatch);
				}
			}
		}

		spriteBatch.end();
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

}
