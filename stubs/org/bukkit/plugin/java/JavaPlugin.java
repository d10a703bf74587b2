// Stand-in for the Paper server: the plug-in's main class, made by the host after the server.
package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    private final Server server = Bukkit.getServer();
    private final Logger logger = Logger.getAnonymousLogger();

    protected JavaPlugin() {
        // The log goes into the transcript as "[Name] message"
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + getName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public String getName() {
        return server.getPluginName();
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getCommand(name);
    }

    public Logger getLogger() {
        return logger;
    }
}
