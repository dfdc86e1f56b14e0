/*
 * Resolves a reaction code and a skin-tone code to a drawable loaded through the global
 * application context. Codes 1 and 2 pick a skin-tone variant through two helper switches, codes 3
 * to 6 ignore the tone, and any other code, a missing context or missing resources yields null.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

public final class ReactionDrawables {
   /**
    * The lookup methods are static, so this instance carries no state and is not needed to call
    * them.
    */
   private static final ReactionDrawables INSTANCE = new ReactionDrawables();

   public static ReactionDrawables getInstance() {
      return INSTANCE;
   }

   private ReactionDrawables() {
   }

   @Nullable
   public static Drawable getReactionDrawable(int reaction, int skinTone) {
      Context context = VideoBoxApplication.getGlobalContext();
      // Null is returned rather than thrown, so callers must handle a missing drawable.
      if (context == null) {
         return null;
      } else {
         Resources res = context.getResources();
         if (res == null) {
            return null;
         } else {
            switch(reaction) {
               case 1:
                  // Drawables are loaded with a null theme, so theme attributes are not applied.
                  return res.getDrawable(getClapResId(skinTone), null);
               case 2:
                  return res.getDrawable(getThumbsUpResId(skinTone), null);
               case 3:
                  return res.getDrawable(R.drawable.reaction_2764, null);
               case 4:
                  return res.getDrawable(R.drawable.reaction_1f602, null);
               case 5:
                  return res.getDrawable(R.drawable.reaction_1f62e, null);
               case 6:
                  return res.getDrawable(R.drawable.reaction_1f389, null);
               default:
                  return null;
            }
         }
      }
   }

   /**
    * Tones 1 to 6 each have their own resource; any other value, such as 0 or 7, falls back to the
    * same resource as tone 1.
    */
   private static int getClapResId(int skinTone) {
      switch(skinTone) {
         case 1:
            return R.drawable.reaction_1f44f;
         case 2:
            return R.drawable.reaction_1f44f_1f3fb;
         case 3:
            return R.drawable.reaction_1f44f_1f3fc;
         case 4:
            return R.drawable.reaction_1f44f_1f3fd;
         case 5:
            return R.drawable.reaction_1f44f_1f3fe;
         case 6:
            return R.drawable.reaction_1f44f_1f3ff;
         default:
            return R.drawable.reaction_1f44f;
      }
   }

   /**
    * Same tone mapping as getClapResId, used for reaction code 2.
    */
   private static int getThumbsUpResId(int skinTone) {
      switch(skinTone) {
         case 1:
            return R.drawable.reaction_1f44d;
         case 2:
            return R.drawable.reaction_1f44d_1f3fb;
         case 3:
            return R.drawable.reaction_1f44d_1f3fc;
         case 4:
            return R.drawable.reaction_1f44d_1f3fd;
         case 5:
            return R.drawable.reaction_1f44d_1f3fe;
         case 6:
            return R.drawable.reaction_1f44d_1f3ff;
         default:
            return R.drawable.reaction_1f44d;
      }
   }
}
