/* stands in for the site's player settings: no per-player options */
var MacPlayerConfig = {};
