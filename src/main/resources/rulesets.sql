-- Tables of the rule sets kept in a database (norvora.util.internal.rules.impl.DatabaseAccess).

-- A rule set: its type code (RS1 eligibility, RS2 sub rule set, RS3 generic rule set), its name,
-- the version number that each update raises, and its XML text.
CREATE TABLE rule_set (
  id VARCHAR(255) PRIMARY KEY,
  type_code VARCHAR(3) NOT NULL,
  name VARCHAR(255),
  version_no INTEGER NOT NULL,
  xml TEXT NOT NULL
);

-- A link from a rule set to a sub rule set it uses.
CREATE TABLE rule_set_link (
  rule_set_id VARCHAR(255) NOT NULL,
  sub_rule_set_id VARCHAR(255) NOT NULL
);
