/*
 * Base for named steps whose deriveContentKey turns a challenge result and key material into a
 * ContentKey.
 */
package atd.af;

import atd.algorithm.NamedAlgorithm;
import atd.content.ContentKey;
import atd.keys.KeyMaterial;
import atd.ah.ChallengeResult;

import org.json.JSONException;

public abstract class RequestBuilder extends NamedAlgorithm
{

    /**
     * The package-private constructor keeps subclasses inside atd.af.
     */
    RequestBuilder()
    {
    }

    public abstract ContentKey deriveContentKey(ChallengeResult cdreq, KeyMaterial keyMaterial)
        throws JSONException;
}
