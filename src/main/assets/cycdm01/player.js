/* stands in for the site's player script: shows the page's video address in a plain <video>,
   where the play screen finds it (player_aaaa.encrypt: 1 = escaped, 2 = base64 of escaped) */
(function () {
    var data = window.player_aaaa || {};
    var url = data.url || '';
    if (data.encrypt == 1) url = unescape(url);
    else if (data.encrypt == 2) url = unescape(atob(url));
    document.write('<video src="' + url + '" controls autoplay style="width:100%"></video>');
})();
