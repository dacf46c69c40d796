/*
 * An algorithm variant that turns a ProcessInput and raw bytes into a ProcessOutput.
 */
package atd.algorithm;

import atd.model.ProcessInput;
import atd.model.ProcessOutput;

public abstract class KeyedAlgorithm extends Algorithm {
    /**
     * A package-private constructor keeps subclasses inside this package.
     */
    KeyedAlgorithm() {
    }

    public abstract ProcessOutput process(ProcessInput input, byte[] data);
}
