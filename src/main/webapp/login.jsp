<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>eAula</title></head>
<body>
<h1>eAula</h1>
<% if (request.getAttribute("error") != null) { %>
<p class="error"><%= request.getAttribute("error") %></p>
<% } %>
<h2>Login</h2>
<form method="post" action="login">
    Username <input name="username"> Password <input name="password" type="password">
    <input type="submit" value="Login">
</form>
<h2>Register</h2>
<form method="post" action="register">
    Username <input name="username"> Password <input name="password" type="password">
    Name <input name="name"> First name <input name="firstname">
    <input type="submit" value="Register">
</form>
</body>
</html>
