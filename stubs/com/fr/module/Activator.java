// Stand-in for the platform's module activator.
package com.fr.module;

public abstract class Activator {
    public abstract void start();

    public abstract void stop();
}
