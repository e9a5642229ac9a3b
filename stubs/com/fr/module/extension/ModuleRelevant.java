// Stand-in for the platform's module ownership annotation.
package com.fr.module.extension;

import com.fr.module.Activator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleRelevant {
    Class<? extends Activator> activator();
}
