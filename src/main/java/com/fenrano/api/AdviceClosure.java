package com.fenrano.api;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ's around-advice closure under the name the woven click advice uses.
 */
public abstract class AdviceClosure extends AroundClosure {
    public AdviceClosure(Object[] state) {
        super(state);
    }
}
