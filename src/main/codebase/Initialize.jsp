<html><head><title>WebASD Initialization</title></head><body>
<h1>WebASD Initialization</h1>
<p>WebASD keeps its local files in the install location given in this page's address
(<code>_None</code>: no local files). Start WebASD with that location as its InstallLocation parameter.</p>
</body></html>
