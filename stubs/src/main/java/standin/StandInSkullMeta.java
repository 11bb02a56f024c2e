/*
 * Keeps a GameProfile, set through private setProfile; equals compares it and toString appends its
 * texture values.
 */
package standin;

// The stand-in server's SkullMeta: like the server's own, it keeps a GameProfile set through a declared setProfile.

import java.util.Objects;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.inventory.meta.SkullMeta;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {
    private GameProfile profile;

    private void setProfile(GameProfile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(profile, ((StandInSkullMeta) o).profile);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        if (profile == null) {
            return super.toString();
        }
        StringBuilder textures = new StringBuilder();
        for (Property property : profile.getProperties().get("textures")) {
            textures.append(property.getValue());
        }
        return super.toString() + " texture=" + textures;
    }
}
