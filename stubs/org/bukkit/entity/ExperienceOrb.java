// Stand-in for the Paper server: an experience orb on the ground.
package org.bukkit.entity;

public class ExperienceOrb extends Entity {
}
