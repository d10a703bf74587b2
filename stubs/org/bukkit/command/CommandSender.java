// Stand-in for the Paper server: who types a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
    boolean isOp();

    void sendMessage(String message);
}
