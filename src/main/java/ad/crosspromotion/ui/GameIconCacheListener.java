/*
 * Glide request listener that logs, with the game's icon, whether caching or loading that icon
 * failed or succeeded. Both callbacks return false, so Glide still goes on to deliver the result
 * or failure to the target as usual.
 */
package ad.crosspromotion.ui;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tallanex.minicloudsdk.config.platform.CrossPromotionGame;
import com.tallanex.minicloudsdk.utils.LogUtils;

 public class GameIconCacheListener  implements RequestListener {
    public final CrossPromotionGame game;


    public GameIconCacheListener(CrossPromotionHelper helper, CrossPromotionGame game){
        this.game = game;
    }

     @Override
     public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
         LogUtils.d("MiniGameSdk", game.getIcon() +"cache failed");
         return false;
     }

     @Override
     public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
         LogUtils.d("MiniGameSdk", game.getIcon() +"cache succeed");
         return false;
     }

 }
