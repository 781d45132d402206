/*
 * Lazily builds one scene object for each id from 0 to 7 and caches it in a concurrent sorted map,
 * so later lookups return the same instance. The constructor sets only count, so app and scenes
 * must be assigned before the first getScene call. An unknown id gives null and nothing is cached.
 */
package scene;

import app.game.GameScene;
import app.game.GameScreen;
import app.game.GameScreen2;
import app.game.MenuScene;
import app.game.RoomScene;
import app.game.RuleScene;
import app.game.SplashScene;
import app.game.TableScene;
import app.ui.BaseScene;

import com.game.core.GameBean;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Creates each scene by id on first use and keeps it until CoreController clears the map.
 */
public final class SceneManager {
    public final int count;
    public GameBean app;
    public ConcurrentSkipListMap scenes;

    public SceneManager(int count) {
        this.count = count;
    }

    public BaseScene getScene(int id) {
        BaseScene scene = (BaseScene) scenes.get(id);
        if (scene != null) {
            return scene;
        }
        switch (id) {
            case 0: scene = new SplashScene(app); break;
            case 1: scene = new RuleScene(app); break;
            case 2: scene = new MenuScene(app); break;
            case 3: scene = new RoomScene(app); break;
            case 4: scene = new TableScene(app); break;
            case 5: scene = new GameScreen(app); break;
            case 6: scene = new GameScreen2(app); break;
            case 7: scene = new GameScene(app); break;
            default: return null;
        }
        // If two threads build the same id at once, putIfAbsent keeps the scene stored first and
        // both callers get that one; the other new instance is dropped.
        BaseScene old = (BaseScene) scenes.putIfAbsent(id, scene);
        return old != null ? old : scene;
    }
}
