// Stand-in for the Paper server: a command as plugin.yml declares it, with its usage.
package org.bukkit.command;

public class Command {

    private final String usage;

    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
