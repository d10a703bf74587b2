// Stand-in for the Paper server: runs a command; false has the usage sent.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
