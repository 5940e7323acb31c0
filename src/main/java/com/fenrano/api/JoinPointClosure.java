package com.fenrano.api;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ's around-advice closure under the name the login module's woven advice uses.
 */
public abstract class JoinPointClosure extends AroundClosure {
    public JoinPointClosure(Object[] state) {
        super(state);
    }
}
