// Stand-in for the Paper server: a dropped item on the ground.
package org.bukkit.entity;

public class Item extends Entity {
}
