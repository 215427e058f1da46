CREATE TABLE offers (
id INTEGER PRIMARY KEY,
name TEXT,
url TEXT,
image5 TEXT,
tenant TEXT,
img_width INTEGER,
img_height INTEGER,
update_date INTEGER,
category TEXT,
featured INTEGER DEFAULT 0
);
