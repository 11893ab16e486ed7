package com.norratec.jumpTH;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

import java.nio.IntBuffer;

import org.junit.After;
import org.junit.BeforeClass;
import org.mockito.ArgumentCaptor;
import org.mockito.invocation.Invocation;

/**
 * Starts one headless libGDX application with a mocked GL and a 540 x 960 screen; its loop does
 * not run, so tests drive frames and posted runnables themselves on the test thread.
 */
public abstract class GdxTest {
    private static Input realInput;
    private static int programs;

    @BeforeClass
    public static void startGdx() {
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            new HeadlessApplication(new ApplicationAdapter() {}, config);
            realInput = Gdx.input;
        }
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenAnswer(i -> ++programs);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(540);
        when(graphics.getHeight()).thenReturn(960);
        when(graphics.getBackBufferWidth()).thenReturn(540);
        when(graphics.getBackBufferHeight()).thenReturn(960);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
    }

    /** Runs frames of the application: posted runnables, then the listener's render. */
    protected static void frames(com.badlogic.gdx.ApplicationListener listener, int count) {
        for (int i = 0; i < count; i++) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            listener.render();
        }
    }

    @After
    public void restoreInput() {
        Gdx.input = realInput;
    }

    /** A new install: no preferences, no local board, a mocked Gdx.input, the game past Loading. */
    protected static JumpToHeaven newGame() {
        Gdx.app.getPreferences("jumptoheaven.prefs").clear();
        Gdx.files.local("scoreboard.json").delete();
        mockInput();
        JumpToHeaven game = new JumpToHeaven(null);
        game.create();
        frames(game, 40);
        return game;
    }

    /** Whether a shader program was bound after it was deleted: a disposed stage was drawn. */
    protected static boolean usedADeletedProgram() {
        IntSet deleted = new IntSet();
        for (Invocation call : mockingDetails(Gdx.gl).getInvocations()) {
            if (call.getMethod().getName().equals("glDeleteProgram"))
                deleted.add(call.getArgument(0));
            else if (call.getMethod().getName().equals("glUseProgram") && deleted.contains(call.getArgument(0)))
                return true;
        }
        return false;
    }

    /** Replaces Gdx.input with a mock, so a test can touch and see each screen's stage. */
    protected static Input mockInput() {
        return Gdx.input = mock(Input.class);
    }

    /** The input processor last set on the mocked Gdx.input: the shown screen's stage. */
    protected static Stage stage() {
        ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
        verify(Gdx.input, atLeastOnce()).setInputProcessor(processor.capture());
        return (Stage) processor.getValue();
    }

    /** Every actor of a type under root, in drawing order. */
    protected static <T extends Actor> Array<T> find(Group root, Class<T> type) {
        Array<T> found = new Array<T>();
        for (Actor actor : root.getChildren()) {
            if (type.isInstance(actor))
                found.add(type.cast(actor));
            if (actor instanceof Group)
                found.addAll(find((Group) actor, type));
        }
        return found;
    }

    /** The first button whose up image is the skin region of that name. */
    protected static Button button(Stage stage, String region) {
        for (Button button : find(stage.getRoot(), Button.class))
            if (button.getStyle().up instanceof TextureRegionDrawable && region.equals(((TextureAtlas.AtlasRegion)
                    ((TextureRegionDrawable) button.getStyle().up).getRegion()).name))
                return button;
        throw new AssertionError("no button " + region);
    }

    /** Touches the middle of an actor through its stage, as a finger would. */
    protected static void click(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }
}
