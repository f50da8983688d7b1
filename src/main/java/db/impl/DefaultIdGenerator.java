package db.impl;

import db.core.IdGenerator;

/**
 * Entities here carry their own key (Record.getId), so no ids are generated.
 */
public class DefaultIdGenerator implements IdGenerator {
}
