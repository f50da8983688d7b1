/*
 * Provides a shared named logger and decides whether a Response counts as successful. isSuccessful
 * just delegates to hasSuccessfulStatus.
 */
package app.pipeline;

import app.client.Response;
import app.http.StatusCode;
import app.logging.NamedLogger;

public final class ResponsePipelineKt {
  public static final NamedLogger pipelineLogger = new NamedLogger("response-pipeline");

  public static final NamedLogger getPipelineLogger() {
    return pipelineLogger;
  }

  public static final boolean isSuccessful(Response $this$isSuccessful) {
    return hasSuccessfulStatus($this$isSuccessful);
  }

  public static final boolean hasSuccessfulStatus(Response $this$hasSuccessfulStatus) {
    StatusCode status = $this$hasSuccessfulStatus.status();
    // A null status is unsuccessful. Otherwise only a code equal to the success code passes.
    return (status != null) ? ((status.getCode() == StatusCode.Companion.getSuccess().getCode())) : false;
  }
}
