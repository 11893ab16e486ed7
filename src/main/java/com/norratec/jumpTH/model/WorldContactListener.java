/*
 * Turns the start of each Box2D contact into game reactions for a vertical jumping game:
 * beginContact ORs the two fixtures' category bits, puts the girl's entity first, and sends the
 * pair to one handler per kind of object. The handlers read components through the mappers, change
 * bodies, play sounds through gameWorld.hitSound, update coins, lives, bubbles and the HUD, and
 * queue used entities in gameWorld.removeEntities rather than removing them inside the callback.
 * GameWorld's engine and world and the engine's GirlSystem and PlatformSystem must exist before
 * construction, since they are read once in the constructor. getNearestBird shares per-bird
 * distanceToBullet values and a reused list with the comparator that sorts them.
 */
package com.norratec.jumpTH.model;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.norratec.jumpTH.components.BirdComponent;
import com.norratec.jumpTH.components.BulletComponent;
import com.norratec.jumpTH.components.CloudComponent;
import com.norratec.jumpTH.components.CoinComponent;
import com.norratec.jumpTH.components.GateComponent;
import com.norratec.jumpTH.components.GirlComponent;
import com.norratec.jumpTH.components.MoveLeftRightComponent;
import com.norratec.jumpTH.components.PhysicComponent;
import com.norratec.jumpTH.components.PlattformComponent;
import com.norratec.jumpTH.components.SpringComponent;
import com.norratec.jumpTH.components.StateComponent;
import com.norratec.jumpTH.systems.GirlSystem;
import com.norratec.jumpTH.systems.PlatformSystem;
import com.norratec.jumpTH.utils.Constants;
import com.norratec.jumpTH.utils.GamePreferences;

import java.util.Comparator;

public class WorldContactListener implements ContactListener {

    private Engine engine;
    private World world; // lokalna referencja do swiata gry
    private GameWorld gameWorld; // referencja do obiektu z prezentacja gry

    // ComponentMapper
    private ComponentMapper<PhysicComponent> pm;
    private ComponentMapper<StateComponent> sm;
    private ComponentMapper<CloudComponent> cm;
    private ComponentMapper<BirdComponent> bm;
    private ComponentMapper<BulletComponent> bulletMapper;

    //Systemy
    private PlatformSystem platformSystem;
    private GirlSystem girlSystem;

    //Familes
    private Family girlFamily = Family.all(GirlComponent.class).get();
    private Family springFamily = Family.all(SpringComponent.class).get();
    private Family platformFamily = Family.all(PlattformComponent.class).get();
    private Family coinFamily = Family.all(CoinComponent.class).get();
    private Family birdFamily = Family.all(BirdComponent.class).get();

    /**
     * Reused on every call to getNearestBird, which clears it first, so it only ever holds the
     * candidates of the latest search.
     */
    private Array<Entity> birdsNearlyBullet = new Array<Entity>(); // lista ptakow znajdujacych sie w poblizu bullet
    /**
     * Orders birds by the distanceToBullet value that getNearestBird writes just before sorting;
     * it reads nothing else.
     */
    private Comparator<Entity> comparator; // inteface do porownywania entity

    /**
     * Mappers, systems and the comparator are fetched once here. Ashley's getSystem gives null for
     * a system not yet added, so both systems must be in the engine before this listener is built.
     */
    public WorldContactListener(GameWorld gw){
        gameWorld = gw;
        engine = gameWorld.engine;
        world = gameWorld.world;

        //inicjalizacja ComponentZMapper
        pm = ComponentMapper.getFor(PhysicComponent.class);
        sm = ComponentMapper.getFor(StateComponent.class);
        cm = ComponentMapper.getFor(CloudComponent.class);
        bm = ComponentMapper.getFor(BirdComponent.class);
        bulletMapper = ComponentMapper.getFor(BulletComponent.class);

        //inicjalizacja systemow
        platformSystem = engine.getSystem(PlatformSystem.class);
        girlSystem = engine.getSystem(GirlSystem.class);

        comparator = new Comparator<Entity>() {
            @Override
            public int compare(Entity entityA, Entity entityB) {

                // signum keeps small differences from truncating to zero: distances 1.2 and 1.6
                // give -0.4, a plain int cast would give 0 (equal), while signum gives -1.
                return (int)  Math.signum(bm.get(entityA).distanceToBullet - bm.get(entityB).distanceToBullet);
            }
        };
    }


    @Override
    public void beginContact(Contact contact) {
        //Gdy zaczeły sie dotykać dwa fixture wywoływana jest metoda beginContact
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();

        // The OR is the same whichever fixture Box2D reports as A, so one case label covers both
        // orders.
        int cDef = fixA.getFilterData().categoryBits | fixB.getFilterData().categoryBits; // oblicz cDef

        // entityA to dziewczyna (GIRL_BIT)
        Entity entityA; Entity entityB;
        // Whichever fixture has the girl category becomes entityA. When neither does, as for a
        // bullet with a bird, entityA is simply fixB's entity, so that case sorts out its own pair
        // by the bullet bit.
        if (fixA.getFilterData().categoryBits == Constants.GIRL_BIT){
            // Every body that can touch another must carry its Entity as user data, or this cast
            // fails.
            entityA = (Entity) fixA.getBody().getUserData();
            entityB = (Entity) fixB.getBody().getUserData();
        }else {
            entityA = (Entity) fixB.getBody().getUserData();
            entityB = (Entity) fixA.getBody().getUserData();
        }

        // cDef is the OR of both category bits, so each case names one pair: the bullet with a
        // bird, or the girl with one other kind. Two fixtures of the same category give just that
        // bit and match no case.
        switch (cDef) {
            case Constants.GIRL_BIT | Constants.BIRD_BIT : hitBird(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.HEAVEN_CLOUD_BIT : hitHeaven(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.GROUND_BIT : hitPlatform(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.COIN_BIT : hitCoin(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.CLOUD_BIT : hitCloud(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.SPRING_BIT : hitSpring(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.HEART_BIT : hitHeart(entityA, entityB);
                break;
            case Constants.GIRL_BIT | Constants.MAGNET_BIT : hitMagnet(entityA,entityB);
                break;
            case Constants.GIRL_BIT | Constants.BULLET_BIT : hitBullet(entityA, entityB);
                break;
            // Last case, so the missing break lets nothing fall through. Neither fixture is the
            // girl here, so the order chosen above means nothing and the pair is sorted again by
            // the bullet bit.
            case Constants.BULLET_BIT | Constants.BIRD_BIT :
                // bullet (BULLET_BIT) i ptak
                Entity bullet; Entity bird;
                if (fixA.getFilterData().categoryBits == Constants.BULLET_BIT){
                    bullet = (Entity) fixA.getBody().getUserData();
                    bird = (Entity) fixB.getBody().getUserData();
                }else {
                    bullet = (Entity) fixB.getBody().getUserData();
                    bird = (Entity) fixA.getBody().getUserData();
                }
                bulletHitBird(bullet, bird);
        }
    }

    /**
     * Leaving a contact triggers nothing; every reaction happens on the first touch only.
     */
    @Override
    public void endContact(Contact contact) {

    }

    /**
     * No contact is altered or disabled before the solver runs.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }


    /**
     * Only entityA is checked; entityB is taken as the heaven cloud because of the bit pair that
     * led here.
     */
    private void hitHeaven(Entity entityA, Entity entityB){
        if (girlFamily.matches(entityA)) { // jesli girl czyli entityA to wykonaj
            // odczytaj komponenty
            StateComponent state = sm.get(entityA);
            PhysicComponent physicGirl = pm.get(entityA);
            PhysicComponent physicBG = pm.get(entityB);

            if (state.get() == GirlComponent.STATE_FALL){
                // Comparing body centres: a girl below the cloud's centre is bounced back up
                // instead of winning, so only landing from above ends the level.
                if (physicGirl.body.getPosition().y < physicBG.body.getPosition().y){
                    physicGirl.body.setLinearVelocity(0, GirlComponent.JUMP_VELOCITY);
                }else {
                    gameWorld.hitSound.jingleWin();
                    state.set(GirlComponent.STATE_IDLE);
                    // Zero gravity scale plus zero velocity keeps her standing still on the cloud
                    // after the win.
                    physicGirl.body.setGravityScale(0);
                    physicGirl.body.setLinearVelocity(0, 0); // wylacz predkosc
                    openTheGate();
                    gameWorld.gameState = GameWorld.State_Win;
                    // The bubble count only grows while under MAX_BUBBLES and is saved each time,
                    // but the bubble board is shown on every win.
                    if (GamePreferences.instance.bubble < Constants.MAX_BUBBLES) {
                        HUD.instance.showBonusWindow();
                        GamePreferences.instance.bubble++;
                        GamePreferences.instance.saveBubbles();
                        HUD.instance.setBubbleText(GamePreferences.instance.bubble);
                    }
                    HUD.instance.showBubbleTBL(true);
                }
            }else if (state.get() == GirlComponent.STATE_FLY){
                // A flying girl is bounced up into the jump state, and the bubble board is hidden.
                physicGirl.body.setLinearVelocity(0, GirlComponent.JUMP_VELOCITY);
                state.set(GirlComponent.STATE_JUMP);
                //HUD ujmij talbicę bubble
                HUD.instance.showBubbleTBL(false);
            }
        }
    }

    /**
     * Metoda wywoływana jest gdy girlFamily staje na obiekcie platformFamily
     */
    private void hitPlatform(Entity entityA, Entity entityB){
        if (girlFamily.matches(entityA) && platformFamily.matches(entityB)){ // dziewczyna uderzyła platforme
            //Odczytaj StateComponent
            StateComponent sc = sm.get(entityA);

            // Only a falling girl reacts, so touching a platform while rising through it does
            // nothing here.
            if (sc.get() == GirlComponent.STATE_FALL) {
                gameWorld.hitSound.jump();
                girlSystem.hitPlatform(entityA);

                // When pulverize returns true, the break sound plays and the effect is placed 0.07
                // below the platform body's centre.
                if (platformSystem.pulverize(entityB)){ // stłucz platforme
                    PhysicComponent physIceBlock = pm.get(entityB);
                    gameWorld.hitSound.stonFallBreak();
                    gameWorld.makePlatformEffect(physIceBlock.body.getPosition().x, physIceBlock.body.getPosition().y - 0.07f);
                }
            }
        }
    }

    /**
     * Metoda wywoływana jest gdy girlFamily staje na obiekcie CloudFamily
     */
    private void hitCloud(Entity entityA, Entity entityB){
        if (girlFamily.matches(entityA)){ // dziewczyna walnelaby w chumre
            StateComponent state = sm.get(entityA);

            // As with platforms, only a falling girl lands on a cloud.
            if (state.get() == GirlComponent.STATE_FALL){
                CloudComponent cloud = cm.get(entityB);

                // A gray cloud stays in the world and only has its thunder flag set; a plain cloud
                // works as a one-time platform and is queued for removal.
                if (cloud.gray){
                    // chmura burzowa - uruchom piorun
                    girlSystem.hitGrayCloud(entityA);
                    cloud.activeThunder = true;
                    gameWorld.hitSound.electricity();
                }else {
                    gameWorld.hitSound.burst();
                    gameWorld.hitSound.jump();

                    girlSystem.hitPlatform(entityA);

                    PhysicComponent physCloud = pm.get(entityB);
                    gameWorld.makeCloudEffect(physCloud.body.getPosition().x, physCloud.body.getPosition().y);
                    // usuń chumre
                    gameWorld.removeEntities.add(entityB);
                }
            }
        }
    }

    // stanie na springu
    private void hitSpring(Entity entityA, Entity entityB){
        // Both entities are checked by family, so a spring bit on some other entity does nothing.
        if (girlFamily.matches(entityA) && springFamily.matches(entityB)){ // dziewczyna nadepnela spring

            StateComponent sc = sm.get(entityA);
            if (sc.get() == GirlComponent.STATE_FALL) {
                gameWorld.hitSound.highJump();
                // girlSystem.hitSpring runs while the girl's state is still FALL; JUMP is set only
                // after it and after the spring is set to pump.
                girlSystem.hitSpring(entityA);

                StateComponent springState = sm.get(entityB);
                springState.set(SpringComponent.STATE_PUMP);

                sc.set(GirlComponent.STATE_JUMP);
            }
        }
    }

    private void hitCoin(Entity entityA, Entity entityB){
        // Effect, removal, sound and the coin count all happen on the first touch; the coin body
        // stays until the queued removal is processed.
        if (girlFamily.matches(entityA) && coinFamily.matches(entityB)){ // dziewczyna zebrala coin
            // wykonaj w gameworld makeCoinEffect
            PhysicComponent physCoinBlock = pm.get(entityB);
            gameWorld.makeCoinEffect(physCoinBlock.body.getPosition().x, physCoinBlock.body.getPosition().y);
            gameWorld.removeEntities.add(entityB);
            gameWorld.hitSound.hitCoin();

            gameWorld.coins++;  // zwiększ monety o 1
            HUD.instance.setCoinText(); // zaaktualizuj tekst z monetami
        }
    }

    private void hitBird(Entity entityA, Entity entityB){
        if (girlFamily.matches(entityA) && birdFamily.matches(entityB)){ // dziewczyna uderzyla ptaka

            PhysicComponent physGirl = pm.get(entityA);
            PhysicComponent physBird = pm.get(entityB);

            BirdComponent bird = bm.get(entityB);

            // Only a bird whose isHitGirl flag is false reacts; nothing here changes that flag.
            if (!bird.isHitGirl) {

                gameWorld.makeBirdEffect(physBird.body.getPosition().x, physBird.body.getPosition().y);

                // The drop effect is shown only when there are coins to lose, checked before the
                // loss is applied.
                if (gameWorld.coins > 0) {
                    gameWorld.makeDropCoinEffect(physGirl.body.getPosition().x + 0.25f, physGirl.body.getPosition().y + 0.5f);
                }

                // kierunek ptaka
                float forceX = Constants.HIT_FORCE_BIRD_X;
                float forceY = Constants.HIT_FORCE_BIRD_Y;

                // Direction rule: a girl to the right of the bird pushes it left, and to the left
                // pushes it right, so the bird is knocked away from her.
                if (physGirl.body.getPosition().x > physBird.body.getPosition().x) {
                    forceX *= -1;
                }

                // A girl above the bird counts as a stomp: the bird gets no vertical push and she
                // bounces up at jump velocity.
                if (physGirl.body.getPosition().y > physBird.body.getPosition().y) {
                    forceY = 0;
                    physGirl.body.setLinearVelocity(0, GirlComponent.JUMP_VELOCITY);
                }

                physBird.body.applyForceToCenter(forceX, forceY, true);
                // The absolute gravity is 3.8, so the bird's gravity scale is positive and it falls.
                physBird.body.setGravityScale(Math.abs(Constants.GRAVITY));

                // Woodpeckers and other birds take different coin losses.
                if (bird.isWoodpecker) {
                    gameWorld.coins -= BirdComponent.LOSS_COINS;
                } else {
                    gameWorld.coins -= BirdComponent.LOSS_COINS_BLUEBIRD;
                }

                // Clamp so the count never goes negative: with 2 coins and a loss of 5 the result
                // -3 becomes 0.
                if (gameWorld.coins < 0) {
                    gameWorld.coins = 0;
                }
                HUD.instance.setCoinText();

                gameWorld.hitSound.hitBird();

            }
        }
    }


    /**
     * livesCount counts hearts picked up this game and stops further hearts from showing once it
     * reaches maxLivesCanGet; lives is raised by one on every pickup.
     */
    private void hitHeart(Entity entityA, Entity entityB){

        // uderzenie girl w heart
        if (girlFamily.matches(entityA)){
            PhysicComponent physHeart = pm.get(entityB);
            gameWorld.makeBurstEffect(physHeart.body.getPosition().x, physHeart.body.getPosition().y);
            gameWorld.removeEntities.add(entityB);
            gameWorld.livesCount++;
            if (gameWorld.livesCount >= gameWorld.maxLivesCanGet){
                gameWorld.showHeart = false;
            }

            gameWorld.lives++;
            HUD.instance.setLivesText();

            gameWorld.hitSound.levelUp();
            gameWorld.hitSound.burst();

        }
    }

    /**
     * The magnet effect itself is left to girlSystem.hitMagnet; here it is only burst, removed and
     * sounded.
     */
    private void hitMagnet(Entity entityA, Entity entityB){
        if (girlFamily.matches(entityA)){
            PhysicComponent physMagnet = pm.get(entityB);
            gameWorld.makeBurstEffect(physMagnet.body.getPosition().x, physMagnet.body.getPosition().y);
            gameWorld.removeEntities.add(entityB);
            gameWorld.hitSound.burst();
            gameWorld.hitSound.levelUp();
            // uruchomic magnet
            girlSystem.hitMagnet(entityA);
        }
    }

    private void hitBullet(Entity entityA, Entity entityB){

        // Only the girl is checked; entityB is taken as the bullet because of the bit pair.
        if (girlFamily.matches(entityA)){

            BulletComponent bullet = bulletMapper.get(entityB);
            // An inactive bullet fires once; after it turns active it is no longer handled here.
            if (!bullet.active) {

                gameWorld.hitSound.burst(); // pęknięcie balona -> bulllet


                PhysicComponent physBullet = pm.get(entityB);
                gameWorld.makeBurstEffect(physBullet.body.getPosition().x, physBullet.body.getPosition().y);

                Vector2 position = physBullet.body.getPosition();
                Entity bird = getNearestBird(position);


                // Removing the left-right component and zeroing velocity leaves the bullet still
                // until it is given a target.
                entityB.remove(MoveLeftRightComponent.class); // pocisk nie porusza sie juz lewo prawo
                physBullet.body.setLinearVelocity(0, 0); //    stoj w miejscu

                if (bird != null) {
                    // pocisk koliduje juz tylko z ptakami (BIRD_BIT)
                    Filter filter = physBullet.body.getFixtureList().first().getFilterData();
                    filter.maskBits = Constants.BIRD_BIT;
                    physBullet.body.getFixtureList().first().setFilterData(filter);

                    bullet.active = true; //bulllet aktywny
                    bullet.fireToBird = bird; //bullet ma sledzic ptaka

                    BirdComponent birdComp = bird.getComponent(BirdComponent.class);
                    // distanceToBullet was just set by getNearestBird; the whistle plays only when
                    // the target is at least 2.5 bullet radii away, e.g. radius 0.2 needs 0.5 or
                    // more.
                    if (birdComp.distanceToBullet >= physBullet.body.getFixtureList().first().getShape().getRadius() * 2.5f) {
                        gameWorld.hitSound.whistle(); // swist
                    }
                } else {
                    // brak ptaka w zasiegu - od razu eksplozja

                    gameWorld.createExplosion(physBullet.body.getPosition().x, physBullet.body.getPosition().y);
                    gameWorld.removeEntities.add(entityB);
                    gameWorld.hitSound.explosion();
                }
            }
        }
    }

    /**
     * Any bird the bullet touches explodes, not only its fireToBird target; bullet and bird are
     * both queued for removal.
     */
    private void bulletHitBird(Entity bullet, Entity bird){
        if (birdFamily.matches(bird)) {

            PhysicComponent physBird = pm.get(bird);

            gameWorld.createExplosion(physBird.body.getPosition().x, physBird.body.getPosition().y);
            gameWorld.makeBirdEffect(physBird.body.getPosition().x, physBird.body.getPosition().y);

            gameWorld.hitSound.explosion();

            gameWorld.removeEntities.add(bullet);
            gameWorld.removeEntities.add(bird);
        }
    }



    /**
     * Two passes: first birds level with or above the bullet within DistanceToFire, and only if
     * none qualify, any bird within that range. Birds above the bullet therefore win over nearer
     * birds below: a bird 3 away above is chosen over one 1 away below. Each candidate's
     * distanceToBullet is written before sorting because the comparator reads it, and the nearest
     * after the ascending sort is returned, or null when the list is empty.
     */
    private Entity getNearestBird(Vector2 position){
        birdsNearlyBullet.clear();

        ImmutableArray<Entity> entities;

        boolean hasbird = false;

        // pobierz ptaki nad pociskiem w zasiegu 4.8
        entities = engine.getEntitiesFor(Family.one(BirdComponent.class).get());
        for (Entity ent : entities) {
            PhysicComponent physBird = pm.get(ent);
            Vector2 vectorBird = physBird.body.getPosition();

            // position.dst is the straight-line distance between bullet and bird centres.
            if (position.y <= vectorBird.y && position.dst(vectorBird) <= BulletComponent.DistanceToFire) {
                BirdComponent birdC = ent.getComponent(BirdComponent.class);
                birdC.distanceToBullet = position.dst(physBird.body.getPosition());
                birdsNearlyBullet.add(ent);
                hasbird = true;
            }
        }

        // jesli nie ma takich ptakow bierz wszyskich w zasiegu 4.8
        if (!hasbird) {
            entities = engine.getEntitiesFor(Family.one(BirdComponent.class).get());
            for (Entity ent : entities) {
                PhysicComponent physBird = pm.get(ent);
                Vector2 vectorBird = physBird.body.getPosition();

                if (position.dst(vectorBird) <= BulletComponent.DistanceToFire) {
                    BirdComponent birdC = ent.getComponent(BirdComponent.class);
                    birdC.distanceToBullet = position.dst(physBird.body.getPosition());
                    birdsNearlyBullet.add(ent);
                }
            }
        }

        if (birdsNearlyBullet.size > 0) {
            birdsNearlyBullet.sort(comparator);
            return birdsNearlyBullet.first();
        }
        return null;
    }


    /**
     * Gates left of x 2.7 slide left at 1.5 and the rest slide right at 1.5, so the gates move
     * apart on either side of that line.
     */
    private void openTheGate(){
        Family gateFamily = Family.all(GateComponent.class).get();
        ImmutableArray<Entity> entities = engine.getEntitiesFor(gateFamily);

        float vX = 1.5f;

        for (Entity ent: entities){
            PhysicComponent physGate = pm.get(ent);

            if (physGate.body.getPosition().x < 2.7f){
                physGate.body.setLinearVelocity(-vX, 0);
            }else {
                physGate.body.setLinearVelocity(vX, 0);
            }
        }
    }
}
