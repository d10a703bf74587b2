// Stand-in for the Paper server: a cloud that keeps what is set on it; it applies nothing.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Particle;
import org.bukkit.potion.PotionEffect;

/**
 * addCustomEffect ignores overwrite and appends even a duplicate type, which Bukkit keeps or
 * replaces instead.
 */
public class AreaEffectCloud extends Entity {

    private final List<PotionEffect> effects = new ArrayList<>();
    private float radius;
    private int duration;
    private Particle particle;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        return effects.add(effect);
    }

    @Override
    public String describe() {
        return super.describe() + ", radius " + radius + ", duration " + duration + ", particle " + particle
                + ", effects " + effects;
    }
}
