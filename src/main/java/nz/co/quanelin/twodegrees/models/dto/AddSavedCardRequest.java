package nz.co.quanelin.twodegrees.models.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Body of the request that starts an add-card session. It carries no fields, so it is written as
 * an empty JSON object; the server answers with an AddSavedCardSession.
 */
@JsonSerialize
public class AddSavedCardRequest {
}
